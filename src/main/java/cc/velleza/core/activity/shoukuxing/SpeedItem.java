/*
 * Holds one speed choice for the speed selection list, pairing an integer speed with a distance,
 * for the activity that built it.
 */
package cc.velleza.core.activity.shoukuxing;

public class SpeedItem {
    final DRS_SelectSpeedActivity1 activity;
    private double distance;
    private int speed;

    public SpeedItem(DRS_SelectSpeedActivity1 activity, int speed, double distance) {
        this.activity = activity;
        this.speed = speed;
        this.distance = distance;
    }

    public int getSpeed() {
        return this.speed;
    }
}
