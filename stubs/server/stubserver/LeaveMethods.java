package stubserver;

/** Leave: applications, lists, approval (issue 12). */
class LeaveMethods {

	static void register(StubServer server) {
	}
}
