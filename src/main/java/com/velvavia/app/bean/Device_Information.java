/*
 * Plain holder for device status values, each kept as a String with a getter and setter.
 * Analysis_device_version fills it with decimal strings for serial, software version, test count,
 * voice state and print state, and with raw hex text for deviceVersion. Setters do no checking, so
 * any string, including null, is accepted.
 */
package com.velvavia.app.bean;

public class Device_Information {

    /**
     * 序列号
     */
    private String device_serial;

    /**
     * 软件版本
     */
    private String software_version;

    /**
     * 测试次数
     */
    private String test_number;

    /**
     * 是否开启语音
     */
    private String voice_state;

    /**
     * 是否连接打印机
     */
    private String print_state;

    /**
     * Holds two hex characters exactly as received, not a decimal value like the other fields.
     */
    private String deviceVersion;

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public String getPrint_state() {
        return print_state;
    }

    public void setPrint_state(String print_state) {
        this.print_state = print_state;
    }

    public String getDevice_serial() {
        return device_serial;
    }

    public void setDevice_serial(String device_serial) {
        this.device_serial = device_serial;
    }

    public String getSoftware_version() {
        return software_version;
    }

    public void setSoftware_version(String software_version) {
        this.software_version = software_version;
    }

    public String getTest_number() {
        return test_number;
    }

    public void setTest_number(String test_number) {
        this.test_number = test_number;
    }

    public String getVoice_state() {
        return voice_state;
    }

    public void setVoice_state(String voice_state) {
        this.voice_state = voice_state;
    }

    @Override
    public String toString() {
        // Builds a one-line dump of all six fields; unset fields appear as null.
        return "Device_Information{" +
                "device_serial='" + device_serial + '\'' +
                ", software_version='" + software_version + '\'' +
                ", test_number='" + test_number + '\'' +
                ", voice_state='" + voice_state + '\'' +
                ", print_state='" + print_state + '\'' +
                ", deviceVersion='" + deviceVersion + '\'' +
                '}';
    }
}
