package stubserver;

/** Classes and people: classes, students, schoolmates, teachers, teaching subjects (issue 11). */
class PeopleMethods {

	static void register(StubServer server) {
	}
}
