/*
 * Declares an empty class used as the response type of registerUser.
 */
package com.velmevan.mobox.model

class RegisterBean
