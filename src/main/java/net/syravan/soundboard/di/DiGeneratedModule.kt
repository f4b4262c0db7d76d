/*
 * Marks a Koin module that scans net.syravan.soundboard for annotated components.
 */
package net.syravan.soundboard.di

import org.koin.core.annotation.ComponentScan
import org.koin.core.annotation.Module

@Module
@ComponentScan("net.syravan.soundboard")
class DiGeneratedModule
