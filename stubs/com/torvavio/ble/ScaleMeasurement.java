// Stand-in for the body-fat scale Bluetooth SDK: one measurement decoded from the scale's raw frame.
// Frame: byte 0 is 1 while the weight settles, 2 for the final reading; then big-endian unsigned
// 16-bit values: weight in 0.01 kg; in a final reading also body fat, water and muscle in 0.1 % and
// the basal metabolic rate in kcal.
package com.torvavio.ble;

import android.content.Context;

import java.util.Locale;

class ScaleMeasurement {

    boolean steady;
    float weight;
    float bodyFat;
    float water;
    float muscle;
    int bmr;

    int status;
    int bodyAge;
    int sinew;
    int bodyShape;
    int fatFreeWeight;

    static ScaleMeasurement decode(byte[] raw) {
        if (raw == null || raw.length < 3 || (raw[0] != 1 && raw[0] != 2) || (raw[0] == 2 && raw.length < 11)) {
            return null;
        }
        ScaleMeasurement m = new ScaleMeasurement();
        m.steady = raw[0] == 2;
        m.weight = word(raw, 1) / 100f;
        if (m.steady) {
            m.bodyFat = word(raw, 3) / 10f;
            m.water = word(raw, 5) / 10f;
            m.muscle = word(raw, 7) / 10f;
            m.bmr = word(raw, 9);
        }
        return m;
    }

    private static int word(byte[] raw, int at) {
        return ((raw[at] & 0xff) << 8) | (raw[at + 1] & 0xff);
    }

    boolean hasResult() {
        return steady && weight > 0;
    }

    /** The values by the SDK's type numbers: 2 weight, 4 body fat, 7 water, 9 muscle, 12 BMR. */
    QNData toData() {
        QNData data = new QNData();
        data.put(2, weight);
        data.put(4, bodyFat);
        data.put(7, water);
        data.put(9, muscle);
        data.put(12, bmr);
        return data;
    }

    /** Keeps the last measurement in the SDK's own preferences. */
    void save(Context context) {
        context.getSharedPreferences("torvavio_ble", Context.MODE_PRIVATE).edit()
                .putString("last_measurement", toString()).putInt("status", status).apply();
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "weight=%.2f&fat=%.1f&water=%.1f&muscle=%.1f&bmr=%d",
                weight, bodyFat, water, muscle, bmr);
    }
}
