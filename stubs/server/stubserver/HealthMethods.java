package stubserver;

/** Core library: health screens (issue 21). */
class HealthMethods {

	static void register(StubServer server) {
	}
}
