/*
 * Decodes a device information reply, given as a string of hex characters, into a
 * Device_Information bean. Only input starting with 938E11 is decoded; null or any other prefix
 * returns null.
 */
package com.velvavia.app.analysis_utils;

import com.velvavia.app.bean.Device_Information;

import java.math.BigInteger;

public class Analysis_device_version {

    public static Device_Information analysis_information(String e_current_information) {

        Device_Information device_information = null;

        if (e_current_information != null) {

            if (e_current_information.startsWith("938E11")) {

                device_information = new Device_Information();

                // Fields sit at fixed character offsets, so input shorter than 32 characters makes
                // substring throw StringIndexOutOfBoundsException. Characters 6 to 11 are skipped.
                String device_serial = e_current_information.substring(12, 22);
                String software_version = e_current_information.substring(22, 24);
                String test_number = e_current_information.substring(24, 26);
                String voice_state = e_current_information.substring(26, 28);
                String print_state = e_current_information.substring(28, 30);
                String deviceVersion = e_current_information.substring(30, 32);

                // Each field is parsed as hex and stored as a decimal string; for example, a
                // software version of "1F" becomes "31". Non-hex characters throw
                // NumberFormatException. BigInteger holds the 10-digit serial, which can exceed
                // int range.
                BigInteger device_serial_b = new BigInteger(device_serial, 16);
                BigInteger software_version_b = new BigInteger(software_version, 16);
                BigInteger test_number_b = new BigInteger(test_number, 16);
                BigInteger voice_state_b = new BigInteger(voice_state, 16);
                BigInteger print_state_b = new BigInteger(print_state, 16);

                device_information.setDevice_serial(device_serial_b.toString());
                device_information.setSoftware_version(software_version_b.toString());
                device_information.setTest_number(test_number_b.toString());
                device_information.setVoice_state(voice_state_b.toString());
                device_information.setPrint_state(print_state_b.toString());
                // deviceVersion keeps its two hex characters as received, without conversion.
                device_information.setDeviceVersion(deviceVersion);

            }

        }

        return device_information;
    }

}
