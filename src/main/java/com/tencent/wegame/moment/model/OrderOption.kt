package com.tencent.wegame.moment.model

/** One entry of a feed order selector: the text shown and the feedOrder value it asks for. */
class OrderOption(val label: String, val feedOrder: Int)
