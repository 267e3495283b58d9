package com.tencent.wegame.service.business

/** What the video engine services (TVK, TCloud, YouTube) have in common; each adds its own player getter. */
interface PlayerServiceProtocol
