/*
 * Declares an empty class used as the response type of loginByPhone.
 */
package com.velmevan.mobox.model

class LoginByPhoneBean
