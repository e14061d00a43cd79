package com.youdao.packet;

/**
 * <p>SortType class.</p>
 *
 */
public enum SortType {
    /**
     * Each constant carries the id that fromTypeValue maps back. Changing an id here means
     * changing the matching case below.
     */
    OPERATION_PRICE_ESC1(1), OPERATION_PRICE_DESC2(2), OPERATION_LIKE(3), OPERATION_TIME(
            4);
    private int mOperationId = 0;

    SortType(int id) {
        mOperationId = id;
    }

    /**
     * <p>Getter for the field <code>mOperationId</code>.</p>
     *
     * @return a int.
     */
    public int getOperationId() {
        return mOperationId;
    }

    /**
     * <p>fromTypeValue.</p>
     *
     * @param id a int.
     * @return a {@link com.youdao.packet.SortType} object.
     */
    public static SortType fromTypeValue(int id) {
        // Any id outside 1–4 returns null, so callers must null-check.
        SortType result = null;
        switch (id) {
            case 1:
                result = OPERATION_PRICE_ESC1;
                break;
            case 2:
                result = OPERATION_PRICE_DESC2;
                break;
            case 3:
                result = OPERATION_LIKE;
                break;
            case 4:
                result = OPERATION_TIME;
                break;
        }

        return result;
    }
}
