package stubserver;

/** Core library: the function catalog and the device menu's commands (issue 19). */
class CoreMethods {

	static void register(StubServer server) {
	}
}
