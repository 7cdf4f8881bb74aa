package app.ui

/** What an [Action] creates. */
class ActionResult

/** What an [Action] is created from. */
class ActionSource

/** Where an [Action] is created. */
class ActionContext
