/*
 * Builds an ExtensionMessage.ExtensionRule by forwarding a condition, an action, a setting, a
 * filter and a value to its RuleBuilder, plus a FilterSpec and a LayoutSpec such as FilterDsl and
 * LayoutDsl produce.
 */
package app.builders

class RuleDsl private constructor(private val _builder: ExtensionMessage.ExtensionRule.RuleBuilder) {
    fun build(): ExtensionMessage.ExtensionRule = _builder.build()
    fun setCondition(value: RuleCondition) { _builder.setCondition(value) }
    fun setAction(value: RuleAction) { _builder.setAction(value) }
    /**
     * Takes a RuleSetting, not an ExtensionTarget; the target message is set through
     * ExtensionDsl.setTarget.
     */
    fun setRuleTarget(value: RuleSetting) { _builder.setRuleTarget(value) }
    /**
     * setFilter takes a RuleFilter, while setFilterSpec takes a whole FilterSpec, and each goes to
     * its own builder method.
     */
    fun setFilter(value: RuleFilter) { _builder.setFilter(value) }
    fun setValue(value: RuleValue) { _builder.setValue(value) }
    fun setFilterSpec(value: FilterSpec) { _builder.setFilterSpec(value) }
    fun setLayout(value: LayoutSpec) { _builder.setLayout(value) }
    
    companion object {
        fun create(builder: ExtensionMessage.ExtensionRule.RuleBuilder): RuleDsl = RuleDsl(builder)
    }
}
