/*
 * Passes CardFragment the fixed arguments 3, "月卡" and "1000", and adds nothing else.
 */
package com.velmevan.mobox.view.order

class MonthCardFragment : CardFragment(3, "月卡", "1000")
