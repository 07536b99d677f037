package com.zennolor.audioconnect.lorvevel.data;

import com.zennolor.audioconnect.util.MyLogger;

/**
 * One broadcast source. clone is shallow, so a clone shares the bd_address array, and getBdAddress
 * hands out that same array.
 */
public class AuracastSource implements Cloneable {
    private byte[] bd_address = new byte[6];
    private byte addr_type;
    private byte adv_sid;
    private String bc_name;
    private int connect_state;
    private int subgroup_num;

    /**
     * Constructor
     *
     * @param name broadcast name
     * @param address BT address (6 bytes)
     * @param type address type
     * @param sid advertising SID
     */
    public AuracastSource(String name, byte[] address, byte type, byte sid) {
        this.bc_name = name;
        // address must be non-null and at least 6 bytes long, or this throws. Only the first 6
        // bytes are copied, so later changes to the caller's array do not reach this object.
        System.arraycopy(address, 0, bd_address, 0, 6);
        this.addr_type = type;
        this.adv_sid = sid;
        // subgroup_num is not set here and starts at 0.
        this.connect_state = 0;
    }

    /**
     * Get broadcast name
     *
     * @return bc_name
     */
    public String getName() {
        return bc_name;
    }

    /**
     * Get BT address
     *
     * @return bd_address
     */
    public byte[] getBdAddress() {
        return bd_address;
    }

    /**
     * Get address type
     *
     * @return addr_type
     */
    public byte getAddrType() {
        return addr_type;
    }

    /**
     * Get advertising SID
     *
     * @return adv_sid
     */
    public byte getAddvSid() {
        return adv_sid;
    }

    /**
     * Get connect state
     *
     * @return connect_state
     */
    public int getConnectState() {
        return connect_state;
    }

    /**
     * Get subgroup number
     *
     * @return subgroup_num
     */
    public int getSubgroupNum() {
        return subgroup_num;
    }

    /**
     * Set broadcast name
     *
     * @param name broadcast name
     */
    public void setName(String name) {
        this.bc_name = name;
    }

    /**
     * Set connect state
     *
     * @param state connect state
     */
    public void setConnectState(int state) {
        this.connect_state = state;
    }

    /**
     * Set subgroup number
     *
     * @param num subgroup number
     */
    public void setSubgroupNum(int num) {
        this.subgroup_num = num;
    }

    /**
     * Clone AuracastSource
     *
     * @return AuracastSource
     */
    @Override
    public AuracastSource clone() {
        AuracastSource as = null;
        try {
            as = (AuracastSource) super.clone();
        } catch (CloneNotSupportedException e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class]AuracastSource: exception message was " + e.getMessage());
        }
        return as;
    }
}
