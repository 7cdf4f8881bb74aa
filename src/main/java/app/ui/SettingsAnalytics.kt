package app.ui

/**
 * Each call catches its own exceptions, so analytics failures do not propagate to callers.
 */
object SettingsAnalytics {
    @JvmField
    val emptyEntries: Array<AnalyticsEntry> = arrayOf()

    /**
     * Loga uma ação em um item de configuração
     */
    fun logSettingsItemAction(itemName: String, itemValue: String? = null, source: String = "settings", extraData: Map<String, Any> = emptyMap()) {
        try {
            // Null or blank values are omitted and longer ones are cut to 200 characters.
            // extraData is added last, so its keys override these, e.g. a "source" entry replaces
            // the argument.
            val params = mutableMapOf<String, Any>(
                "feature_name" to "settings_item_action",
                "item_name" to itemName,
                "source" to source,
                "timestamp" to System.currentTimeMillis()
            )

            // Adicionar valor do item se presente
            if (!itemValue.isNullOrBlank()) {
                // Limitar o tamanho do valor
                params["value"] = itemValue.take(200)
            }

            // Adicionar parâmetros customizados
            params.putAll(extraData)

            // Log básico
            val featureEventName = "settings_item_action"
            AnalyticsManager.getInstance().logEvent(featureEventName, params)
        } catch (_: Exception) {
        }
    }

    /**
     * Loga uma seleção de opção em um diálogo de configuração
     */
    fun logOptionChange(featureId: String, optionValue: String, source: String) {
        try {
            val params = mapOf(
                "feature_name" to featureId,
                "option_value" to optionValue,
                "source" to source,
                "timestamp" to System.currentTimeMillis()
            )

            // Log do evento
            val changeEventName = "option_change"
            AnalyticsManager.getInstance().logEvent(changeEventName, params)
        } catch (_: Exception) {
        }

        // Atualizar a propriedade correspondente
        try {
            // This is in its own try, so the property is still set when logEvent fails.
            AnalyticsManager.getInstance().setProperty(featureId, optionValue)
        } catch (_: Exception) {
        }
    }

    /**
     * Loga uma alteração de toggle/switch em um item de configuração
     */
    fun logFeatureToggle(featureId: String, source: String, isEnabled: Boolean) {
        // The same string is used as the event action and as the property value.
        val state = if (isEnabled) "enabled" else "disabled"

        try {
            val params = mapOf(
                "feature_name" to featureId,
                "action" to state,
                "source" to source,
                "timestamp" to System.currentTimeMillis()
            )

            // Log do evento
            val toggleEventName = "feature_toggle"
            AnalyticsManager.getInstance().logEvent(toggleEventName, params)
        } catch (_: Exception) {
        }

        // Atualizar a propriedade correspondente
        try {
            AnalyticsManager.getInstance().setProperty(featureId, state)
        } catch (_: Exception) {
        }
    }

    /**
     * Loga alteração no estado do adblock para um domínio específico
     */
    fun logDomainAdblockToggle(domain: String, isEnabled: Boolean, globalEnabled: Boolean) {
        try {
            // Unlike the toggle event, the flags go as Booleans and the source is fixed.
            val params = mapOf(
                "domain" to domain,
                "enabled" to isEnabled,
                "global_enabled" to globalEnabled,
                "source" to "navigation_bar",
                "timestamp" to System.currentTimeMillis()
            )

            // Log do evento
            val domainEventName = "domain_adblock_toggle"
            AnalyticsManager.getInstance().logEvent(domainEventName, params)
        } catch (_: Exception) {
        }
    }

    /**
     * Loga uma interação com um item da tela "Sobre o aplicativo"
     */
    fun logAboutItem(itemName: String) {
        // For "rate", this logs item_name "about_rate" with no value.
        logSettingsItemAction("about_$itemName")
    }

    /**
     * Loga ações nas configurações de dados
     */
    fun logClearData(dataType: String) {
        // dataType becomes the value, so it is dropped when blank and cut to 200 characters.
        logSettingsItemAction("clear_data", dataType)
    }

    /**
     * Loga ações nas configurações de parental control
     */
    fun logParentalControlItem(itemName: String) {
        logSettingsItemAction("parental_control_$itemName")
    }
}
