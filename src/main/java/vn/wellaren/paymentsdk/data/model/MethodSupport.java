/*
 * Read-only holder for two integers that Gson fills from the MethodSupport and MethodSupportType
 * keys. It has no setters or constructor that sets them.
 */
package vn.wellaren.paymentsdk.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MethodSupport {
	@Expose
	@SerializedName("MethodSupport")
	private int methodSupport;
	@Expose
	@SerializedName("MethodSupportType")
	private int methodSupportType;

	public int getMethodSupport() {
		return methodSupport;
	}

	public int getMethodSupportType() {
		return methodSupportType;
	}
}
