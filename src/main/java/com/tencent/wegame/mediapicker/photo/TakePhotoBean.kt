package com.tencent.wegame.mediapicker.photo

/** Bean of the picker grid's "take a photo" tile; the tile shows no data. */
internal class TakePhotoBean
