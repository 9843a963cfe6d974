package stubserver;

/** Messages: uploads, fetching, marking read, class notices (issue 15). */
class MessageMethods {

	static void register(StubServer server) {
	}
}
