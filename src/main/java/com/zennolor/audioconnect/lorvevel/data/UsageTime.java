package com.zennolor.audioconnect.lorvevel.data;

/**
 * This class includes the used and agent time.<br>
 *
 */
public class UsageTime {

    /**
     * Used and agent time for left side device
     */
    private UsageTimeData left = null;

    /**
     * Used and agent time for right side device
     */
    private UsageTimeData right = null;

    /**
     * The constructor.<br>
     */
    public UsageTime() {
    }

    /**
     * Gets the used and agent time for left side device.<br>
     *
     * @return used and agent time
     */
    public UsageTimeData getLeft() {
        // Null until setLeft is called. Either side may stay null while the other is set.
        return left;
    }

    /**
     * Sets the used and agent time for left side device.<br>
     *
     * @param left used and agent time
     */
    public void setLeft(UsageTimeData left) {
        this.left = left;
    }

    /**
     * Gets the used and agent time for right side device.<br>
     *
     * @return used and agent time
     */
    public UsageTimeData getRight() {
        // Null until setRight is called, independently of the left side.
        return right;
    }

    /**
     * Sets the used and agent time for right side device.<br>
     *
     * @param right used and agent time
     */
    public void setRight(UsageTimeData right) {
        this.right = right;
    }

    /**
     * Creates a used and agent time.<br>
     */
    public UsageTimeData createUsageTimeData() {
        // UsageTimeData is an inner class with a package-private constructor, so code outside this
        // package gets instances only from this method. Each instance keeps a reference to this
        // UsageTime.
        return new UsageTimeData();
    }

    /**
     * This class includes a used and agent time.<br>
     */
    public class UsageTimeData {

        /**
         * Used time
         */
        private Integer usageTime = null;

        /**
         * Agent time
         */
        private Integer agentTime = null;

        /**
         * The constructor.<br>
         */
        UsageTimeData() {
        }

        /**
         * Gets the used time.<br>
         *
         * @return used time
         */
        public Integer getUsageTime() {
            // Boxed Integer, so an unset value reads as null and stays distinct from 0.
            return usageTime;
        }

        /**
         * Sets the used time.<br>
         *
         * @param usageTime used time
         */
        public void setUsageTime(Integer usageTime) {
            this.usageTime = usageTime;
        }

        /**
         * Gets the agent time.<br>
         *
         * @return agent time
         */
        public Integer getAgentTime() {
            // Null until setAgentTime is called, so it stays distinct from 0.
            return agentTime;
        }

        /**
         * Sets the agent time.<br>
         *
         * @param agentTime agent time
         */
        public void setAgentTime(Integer agentTime) {
            this.agentTime = agentTime;
        }
    }
}
