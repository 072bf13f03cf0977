/*
 * Base for controllers, giving subclasses a weakly held service and shared access to the settings
 * and logger singletons.
 */
package com.eltara

import java.lang.ref.WeakReference

open class ControllerBase(_service: EltaRaService) {
    protected var m_service: WeakReference<EltaRaService> = WeakReference(_service)
    /**
     * Null once the service has been collected, so callers must check.
     */
    protected fun service(): EltaRaService? {
        return m_service.get()
    }

    companion object {
        @JvmStatic
        protected fun settings(): ServiceSettings {
            return ServiceSettings.instance()
        }

        @JvmStatic
        protected fun logger(): TrackerLogger {
            return TrackerLogger.instance()
        }
    }
}
