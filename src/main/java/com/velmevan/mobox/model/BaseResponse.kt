/*
 * Wraps a reply generically; Retrofit's full return type tells Gson what T is.
 */
package com.velmevan.mobox.model

class BaseResponse<T> {
    var code: Int = 0
    var errorMessage: String? = null
    var response: T? = null
}
