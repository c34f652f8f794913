/*
 * Base fragment for the new-sensor screens, giving each one its host activity already cast to
 * NewSensorActivity.
 */
package jp.co.calralix.omron.main_fragments.fragment_new_sensor;

import jp.co.calralix.omron.NewSensorActivity;
import jp.co.calralix.omron.main_fragments.AbstractFragment;

public class AbstractNewSensor extends AbstractFragment {
    public NewSensorActivity getActivityCurrent() {
        return (NewSensorActivity) getActivity();
    }
}
