/*
 * Defines a contract for showing and hiding a loading state.
 */
package com.velmevan.mobox.base

interface BaseView {
    fun showLoading()
    fun dismissLoading()
}
