/*
 * Returns the module that Koin's annotation processing generates for DiGeneratedModule, for use by
 * DIInitHelper.
 */
package net.syravan.soundboard.di

import org.koin.ksp.generated.module

fun generatedModule() = DiGeneratedModule().module
