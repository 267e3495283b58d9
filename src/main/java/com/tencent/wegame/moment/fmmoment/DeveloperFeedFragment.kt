package com.tencent.wegame.moment.fmmoment

/** The feed list of a game's developer tab ("gameId" argument). */
class DeveloperFeedFragment : MomentFeedFragment()
