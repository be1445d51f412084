/*
 * Collects child Epoxy models and pushes the growing list into rowModel on every add. Every
 * RowCarouselModelBuilder setting is delegated to that same model.
 */
package it.quanolio.shopping.ui.rows.helper

import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.ModelCollector

class EpoxyRowCarouselBuilder(
    internal val rowModel: RowCarouselModel_ = RowCarouselModel_()
) : ModelCollector, RowCarouselModelBuilder by rowModel {
    private val models: MutableList<EpoxyModel<*>> = mutableListOf()

    override fun add(model: EpoxyModel<*>) {
        models.add(model)
        rowModel.models(models)
    }
}
