package com.bravevan.batterysaver;

/**
 * The mode list, opened by the gear beside the mode switch.
 */
public class BT_Setting extends BT_Mode_Setting_List {}
