package framework.core.service.provider

/**
 * Marks a service protocol that modules register with the ServiceManager.
 */
interface IProvider
