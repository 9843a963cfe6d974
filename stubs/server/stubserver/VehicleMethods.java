package stubserver;

/** Core library: vehicle screens (issue 20). */
class VehicleMethods {

	static void register(StubServer server) {
	}
}
