package com.velvavia.app.detection.util;

/**
 * 命令行类 (各种指令的汇集)
 */
public class Command {

    /**
     * 确认机器----1
     */
    public static final String COMMAND_SURE_MACHINE = "1";
    /**
     * 同步时间----2
     */
    public static final String COMMAND_SYNC_TIME = "2";
    /**
     * 读取时间----3
     */
    public static final String COMMAND_READ_TIME = "3";
    /**
     * 得到一条数据----4
     */
    public static final String COMMAND_ONE_DATA = "4";
    /**
     * 得到所有数据----5
     */
    public static final String COMMAND_ALL_DATA = "5";
    /**
     * 删除所用数据----6
     */
    public static final String COMMAND_DELETE_DATA = "6";
    /**
     * 错误命令----7
     */
    public static final String COMMAND_ERROR = "7";
    /**
     * 关闭（蓝牙）----9
     */
    public static final String COMMAND_CLOSE_BLUETOOTH = "9";
    /**
     * 修改蓝牙名称----A
     */
    public static final String COMMAND_MODIFY_BLUETOOTH = "A";
    /**
     * 自动校准----C
     */
    public static final String COMMAND_AUTO_CALIBRATE = "C";
    /**
     * 自检----B
     */
    public static final String COMMAND_AUTO_TEST = "B";
    /**
     * 设置项目数量----13
     */
    public static final String COMMAND_SET_PROJECT_COUNT = "13";

}
