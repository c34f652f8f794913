/*
 * Keeps scanned LE devices keyed by address, so each address is held once, and hands out copies of
 * the current set.
 */
package jp.co.calralix.omron.bluetooth_library;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import uk.co.alt236.bluetoothlelib.device.BluetoothLeDevice;

public class BluetoothLeDeviceStore {

        private final Map<String, BluetoothLeDevice> mDeviceMap;

        public BluetoothLeDeviceStore() {
            mDeviceMap = new HashMap<String, BluetoothLeDevice>();
        }

        /**
         * Returns true only for a new address; a later device with the same address is ignored and
         * the first instance stays.
         */
        public boolean addDevice(BluetoothLeDevice device) {
            if (mDeviceMap.get(device.getAddress()) == null) {
                mDeviceMap.put(device.getAddress(), device);
                return true;
            }
            return false;
        }

        public BluetoothLeDevice getBluetoothDevice(String address){
            return mDeviceMap.get(address);
        }

        public void clear() {
            mDeviceMap.clear();
        }

        /**
         * Builds a fresh list on each call, so callers can change it without touching the store;
         * its order follows the HashMap and is not stable.
         */
        public ArrayList<BluetoothLeDevice> getDeviceList() {
            return new ArrayList<BluetoothLeDevice>(mDeviceMap.values());
        }
        
        public int getSize(){
            return mDeviceMap.size();
        }
    }
