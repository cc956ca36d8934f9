package com.velmevan.mobox.base

/**
 * MVP模式中的p层基类
 */
interface BasePersenter
