package stubserver;

/** Settings and profile: class-time switch, profile updates, password (issue 16). */
class ProfileMethods {

	static void register(StubServer server) {
	}
}
