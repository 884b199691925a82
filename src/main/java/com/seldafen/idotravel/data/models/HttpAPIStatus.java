/*
 * Three outcomes a request result can report: cancelled, failed, succeeded.
 */
package com.seldafen.idotravel.data.models;

import java.io.Serializable;

public enum  HttpAPIStatus implements Serializable{
     CANCEL,
     ERROR,
     SUCCESS
}
