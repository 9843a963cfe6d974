package stubserver;

/** The child's watch: device commands and settings (issue 17). */
class WatchMethods {

	static void register(StubServer server) {
	}
}
