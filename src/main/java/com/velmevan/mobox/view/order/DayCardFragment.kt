/*
 * Passes CardFragment the fixed arguments 1, "日卡" and "98", and adds nothing else.
 */
package com.velmevan.mobox.view.order

class DayCardFragment : CardFragment(1, "日卡", "98")
