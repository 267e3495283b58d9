/*
 * Response type with no fields of its own; callers read the result code and message inherited from
 * ResponseBase.
 */
package com.tencent.wegame.moment.helper

import androidx.annotation.Keep
import infra.network.cachehttp.ResponseBase

@Keep
class ChangeMyFocusAreaResponse : ResponseBase()
