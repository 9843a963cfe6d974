package stubserver;

/** Homework: assigning, lists (issue 13). */
class HomeworkMethods {

	static void register(StubServer server) {
	}
}
