/*
 * Holds charge error counts for the left and right side, each an optional ChargeErrorData with a
 * straight and a total count; null at either level means no value was set.
 */
package com.zennolor.audioconnect.lorvevel.data;

public class ChargeError {

    private ChargeErrorData left = null;
    private ChargeErrorData right = null;

    public class ChargeErrorData {
        private Integer straightChargeError = null;
        private Integer totalChargeError = null;

        ChargeErrorData() {
        }

        public Integer getStraightChargeError() { return straightChargeError; }

        public void setStraightChargeError(Integer straightChargeError) { this.straightChargeError = straightChargeError; }

        public Integer getTotalChargeError() { return totalChargeError; }

        public void setTotalChargeError(Integer totalChargeError) { this.totalChargeError = totalChargeError; }
    }


    public ChargeError() {
    }

    public ChargeErrorData getLeft() { return left; }

    public void setLeft(ChargeErrorData left) { this.left = left; }

    public ChargeErrorData getRight() { return right; }

    public void setRight(ChargeErrorData right) { this.right = right; }

    /**
     * ChargeErrorData is an inner class with a package-private constructor, so outside code gets
     * instances through this method on a ChargeError.
     */
    public ChargeErrorData createChargeErrorData() {
        return new ChargeErrorData();
    }
}
