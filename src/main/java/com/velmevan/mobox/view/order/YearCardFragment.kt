package com.velmevan.mobox.view.order

class YearCardFragment : CardFragment(5, "年卡", "20000")
