package stubserver;

/** Exams and scores, growth records, attendance (issue 14). */
class RecordMethods {

	static void register(StubServer server) {
	}
}
