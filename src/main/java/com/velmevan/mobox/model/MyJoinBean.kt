/*
 * Declares nothing but an empty nested ResponseBean class with no properties.
 */
package com.velmevan.mobox.model

class MyJoinBean {
    class ResponseBean
}
