/*
 * Declares only an empty nested ResponseBean class with no properties.
 */
package com.velmevan.mobox.model

class JoinSecondBean {
    class ResponseBean
}
