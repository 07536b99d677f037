package com.lorvevel.libbase.RaceCommand.packet;

/**
 * Stand-in for the vendor SDK's packet status, written from its callers in this app: a stage marks
 * each command packet Success or NotSend (or Error) when its reply is parsed.
 */
public enum PacketStatusEnum {
    NotSend,
    Success,
    Error
}
