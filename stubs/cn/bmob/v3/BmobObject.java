// Stand-in for the Bmob SDK's BmobObject: a row of a backend table, named by its objectId.
package cn.bmob.v3;

public class BmobObject {
	/**
	 * Unlike the SDK's BmobObject, this stub has no getObjectId.
	 */
	private String objectId;
}
