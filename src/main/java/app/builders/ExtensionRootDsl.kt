/*
 * Holds ExtensionDsl, which puts an ExtensionRule and an ExtensionTarget on an ExtensionMessage
 * builder and builds the message; RuleDsl and TargetDsl build those two parts.
 */
package app.builders

object ExtensionRootDsl {
    class ExtensionDsl private constructor(private val _builder: ExtensionMessage.ExtensionMessageBuilder) {
        fun build(): ExtensionMessage = _builder.build()
        fun setRule(value: ExtensionMessage.ExtensionRule) { _builder.setRule(value) }
        fun setTarget(value: ExtensionMessage.ExtensionTarget) { _builder.setTarget(value) }

        companion object {
            fun create(builder: ExtensionMessage.ExtensionMessageBuilder): ExtensionDsl = ExtensionDsl(builder)
        }
    }
}
