/*
 * Serializable holder of an int type tag, mType, which defaults to 0; two constants name tag
 * values.
 */
package jp.co.calralix.omron.model;

import java.io.Serializable;

public class BaseData implements Serializable {

    public static final int TYPE_TOP_FRIEND_HEADER = 1;
    public static final int TYPE_TOP_FRIEND_INVITE = 2;

    public int mType = 0;
}
