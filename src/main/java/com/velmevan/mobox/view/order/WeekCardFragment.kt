package com.velmevan.mobox.view.order

class WeekCardFragment : CardFragment(2, "周卡", "500")
