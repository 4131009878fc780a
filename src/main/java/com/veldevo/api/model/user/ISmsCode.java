/*
 * A serializable type that declares no fields or methods of its own.
 */
package com.veldevo.api.model.user;

import java.io.Serializable;

public class ISmsCode implements Serializable {
}
