package stubserver;

/** Map and fences: track, device list, fences (issue 18). */
class MapMethods {

	static void register(StubServer server) {
	}
}
