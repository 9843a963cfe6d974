package stubserver;

/** Log collection and error reports (issue 22). */
class LogMethods {

	static void register(StubServer server) {
	}
}
