package jp.co.calralix.omron.model;

/**
 * One iBeacon seen while ranging, identified by its major and minor. Two models with the same
 * pair are equal, so a list of them holds each beacon once.
 */
public class IBeaconModel {

    private int mMajor;
    private int mMinor;

    public IBeaconModel(int major, int minor) {
        mMajor = major;
        mMinor = minor;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof IBeaconModel)) {
            return false;
        }
        IBeaconModel other = (IBeaconModel) o;
        return mMajor == other.mMajor && mMinor == other.mMinor;
    }

    @Override
    public int hashCode() {
        return 31 * mMajor + mMinor;
    }
}
