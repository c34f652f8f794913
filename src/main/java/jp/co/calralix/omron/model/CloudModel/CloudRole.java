/*
 * Table and column keys used for cloud role records.
 */
package jp.co.calralix.omron.model.CloudModel;

public class CloudRole {

    public static final String TABLE_ROLE = "role";
    public static final String ROLE_NAME = "roleName";
    public static final String PARENT_USER = "parentUser";
    public static final String ACL = "acl";

}
