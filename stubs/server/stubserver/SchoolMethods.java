package stubserver;

/** School information: announcements, activities, news, introduction, week meals, timetable (issue 10). */
class SchoolMethods {

	static void register(StubServer server) {
	}
}
